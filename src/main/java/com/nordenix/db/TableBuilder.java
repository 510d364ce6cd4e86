/*
 * Describes a table as an ordered list of columns and turns it into a CREATE TABLE IF NOT EXISTS
 * statement. Columns are added with chained addColumn calls. Those flagged as primary keys are
 * gathered in declaration order into one table-level PRIMARY KEY constraint, so several flagged
 * columns form a composite key. Nothing reaches the database until createTable is given a
 * connection.
 */
package com.nordenix.db;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

public class TableBuilder {

    private ArrayList<Column> columns = new ArrayList<>();
    /**
     * Keyed by name, so a repeated column name replaces the earlier entry here while the list
     * keeps both.
     */
    private HashMap<String, Column> columnMap = new HashMap<String, Column>();
    public String tableName;

    public static class Column {
        public String name;
        public String type;
        public boolean primaryKey = false;

        public Column(String name, String type, boolean primaryKey) {
            super();
            this.name = name;
            this.type = type;
            this.primaryKey = primaryKey;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // The primary-key flag is left out because keys are declared once, at the end of the
            // statement.
            sb.append(name).append(" ").append(type);
            return sb.toString();
        }
    }

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public TableBuilder addColumn(String columnName) {
        // An empty type yields "name " in the SQL, which SQLite accepts as a column with no
        // declared type.
        this.addColumn(new Column(columnName, "", false));
        return this;
    }

    public TableBuilder addColumn(String columnName, String type) {
        this.addColumn(new Column(columnName, type, false));
        return this;
    }

    public TableBuilder addColumn(String columnName, String type, boolean isPrimaryKey) {
        this.addColumn(new Column(columnName, type, isPrimaryKey));
        return this;
    }

    public void addColumn(Column column) {
        this.columns.add(column);
        this.columnMap.put(column.name, column);
    }

    public ArrayList<Column> getPrimaryKeys() {
        ArrayList<Column> primaryKeys = new ArrayList<Column>();
        for (Column column : this.columns) {
            if (column.primaryKey) {
                primaryKeys.add(column);
            }
        }
        return primaryKeys;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder columnClause = new StringBuilder();
        for (int i = 0; i < this.columns.size(); i++) {
            if (i != 0) {
                columnClause.append(",");
            }
            Column column = columns.get(i);
            columnClause.append(column.toString());
        }
        StringBuilder primaryKeyClause = new StringBuilder();
        ArrayList<Column> primaryKeys = this.getPrimaryKeys();
        for (int i = 0; i < primaryKeys.size(); i++) {
            if (i != 0) {
                primaryKeyClause.append(",");
            }
            primaryKeyClause.append(primaryKeys.get(i).name);
        }
        // Example: id INTEGER (flagged) and name TEXT give CREATE TABLE IF NOT EXISTS t (id
        // INTEGER,name TEXT,PRIMARY KEY(id)), with items joined by bare commas.
        String primaryKeySql = "PRIMARY KEY(" + primaryKeyClause + ")";
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName);
        sql.append(" (");
        sql.append(columnClause.toString());
        // Without flagged columns the constraint is left out, since an empty PRIMARY KEY() is
        // invalid.
        if (primaryKeys.size() > 0) {
            sql.append(",");
            sql.append(primaryKeySql);
        }
        sql.append(")");
        Logger2.debug("create table : " + sql.toString());
        // IF NOT EXISTS makes a repeat call for an existing table a no-op, so this cannot change
        // that table's columns.
        db.execSQL(sql.toString());
    }

    @Override
    public String toString() {
        return tableName;
    }
}
