// Stand-in for xUtils 2 WhereBuilder: one "column op value" condition with bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder wb = new WhereBuilder();
        wb.append(columnName, op, value);
        return wb;
    }

    /**
     * Values become ? arguments with no list handling for IN or BETWEEN; xUtils 2 writes values
     * into the SQL and expands those.
     */
    void append(String columnName, String op, Object value) {
        sql.append('"').append(columnName).append('"');
        String o = op.trim();
        if ("==".equals(o)) {
            o = "=";
        } else if ("!=".equals(o)) {
            o = "<>";
        }
        if (value == null) {
            sql.append("=".equals(o) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        sql.append(' ').append(o).append(" ?");
        if (value instanceof Boolean) {
            args.add((Boolean) value ? "1" : "0");
        } else if (value instanceof Date) {
            args.add(String.valueOf(((Date) value).getTime()));
        } else {
            args.add(value.toString());
        }
    }

    public String toSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
