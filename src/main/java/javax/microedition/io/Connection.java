package javax.microedition.io;

/**
 * GCF 连接 (只作类型使用)
 */
public interface Connection {
}
