/*
 * Builds the where part of a query. Each Condition adds itself to the shared list when it is
 * constructed. build then joins the conditions in order into SQL with ? placeholders and a
 * matching argument array. Subclasses pass that pair to SQLiteDatabase, so whereEquals or
 * whereValues must be called before build.
 */
package com.nordenix.db;

import android.content.ContentValues;

import java.util.ArrayList;

public class QueryBuilder {

    /**
     * Filled only by the Condition constructor and never cleared, so a builder used twice keeps
     * its earlier conditions.
     */
    protected ArrayList<Condition> conditions = new ArrayList<Condition>();

    /**
     * 查询 where 条件的时候用 ，，例如，where id = 1
     */
    public Condition whereEquals(String columnName, String value) {
        return new Condition("", columnName, "=", value);
    }

    /**
     * 为 values 中的每个键值对增加一个相等条件
     *
     * @return 最后增加的条件
     */
    public Condition whereValues(ContentValues values) {
        Condition condition = null;
        for (String key : values.keySet()) {
            // Creating the Condition is what registers it. Keys follow ContentValues iteration
            // order, and an empty set returns null.
            condition = new Condition("", key, "=", values.get(key));
        }
        return condition;
    }

    public WhereClause build() {
        StringBuffer sql = new StringBuffer();
        ArrayList<String> args = new ArrayList<>();

        StringBuffer item;
        for (int i = 0; i < this.conditions.size(); i++) {
            Condition condition = conditions.get(i);
            item = new StringBuffer();
            if (i != 0) {
                item.append(" ");
                // An empty conjunction means and, so by default every condition must hold.
                item.append(condition.conjunction.equals("") ? "and" : condition.conjunction);
                item.append(" ");
            }
            item.append(condition.column);
            // A null value with = becomes is null, because = null never matches in SQL.
            item.append(" ").append(condition.value == null && "=".equals(condition.operator) ? "is" : condition.operator).append(" ");

            // Example: name="a", age=null and id in {1,2} build "name = ? and age is null and id
            // in (?,?)" with args ["a","1","2"].
            if ("in".equals(condition.operator) || "not in".equals(condition.operator)) {
                if (condition.value instanceof Object[]) {
                    Object[] values = (Object[]) condition.value;

                    //拼条件
                    item.append("(");
                    for (int j = 0; j < values.length; j++) {
                        if (j != 0) {
                            item.append(",");
                        }
                        item.append("?");
                        // Every argument is bound as a string via toString.
                        args.add(values[j].toString());
                    }
                    item.append(")");
                    sql.append(item);
                }
            } else if (condition.value == null) {
                item.append("null");
                sql.append(item);
            } else {
                item.append("?");
                sql.append(item);
                args.add(condition.value.toString());
            }
        }

        return new WhereClause(sql.toString(), args.toArray(new String[args.size()]));
    }

    public class WhereClause {
        String sql = new String();
        String[] args;

        public WhereClause(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }
    }


    /**
     * An inner class, so its constructor can append to the enclosing builder's list.
     */
    public class Condition {
        protected String conjunction;
        protected String column;
        protected String operator;
        protected Object value;

        public Condition(String conjunction, String column, String operator, Object value) {
            this.conjunction = conjunction;
            this.column = column;
            this.operator = operator;
            this.value = value;
            conditions.add(this);
        }
    }
}
