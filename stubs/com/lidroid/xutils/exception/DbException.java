// Stand-in for xUtils 2 DbException: the checked exception of DbUtils calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String msg) {
        super(msg);
    }
}
