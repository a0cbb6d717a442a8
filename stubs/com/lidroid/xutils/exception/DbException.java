// Stand-in for xUtils' DbException: checked exception thrown by the DbUtils operations.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
