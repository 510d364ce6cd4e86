/*
 * Creates and upgrades the SQLite database accounts.db at schema version 115, holding accounts,
 * per-account and per-name auth tokens, per-account extras, a key-value meta table and a
 * time-keyed history. Any version change drops every table and rebuilds the same schema, so all
 * stored rows are lost on upgrade.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.util.Logger2;

final class AccountsDbHelper extends SQLiteOpenHelper {
    public AccountsDbHelper(Context context) {
        // Raising the version passed here makes SQLiteOpenHelper call onUpgrade on the next open,
        // which wipes the stored data.
        super(context, "accounts.db", null, 115);
    }

    public final void onCreate(SQLiteDatabase db) {
        Logger2.logError("DBDataStorage", "onCreate");
        // The UNIQUE constraints allow one account per name and type, one token per account and
        // token type, and one extras value per account and key.
        db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        // This table keys tokens by account name rather than accounts._id, so the delete trigger
        // below never removes its rows.
        db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        // Deleting an accounts row also deletes its authtokens and extras rows through the OLD._id
        // match; authtokens_sso and history are left as they are.
        db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logError("DBDataStorage", "upgrade from version " + oldVersion + " to version " + newVersion);
        // The first five drops have no IF EXISTS, so a missing table makes execSQL throw and the
        // upgrade fails; history uses IF EXISTS and may be absent.
        db.execSQL("DROP TABLE accounts");
        db.execSQL("DROP TABLE authtokens");
        db.execSQL("DROP TABLE authtokens_sso");
        db.execSQL("DROP TABLE extras");
        db.execSQL("DROP TABLE meta");
        db.execSQL("DROP TABLE IF EXISTS history");
        // These statements must stay identical to onCreate so that fresh installs and upgraded
        // databases share one schema.
        db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
    }

    public final void onOpen(SQLiteDatabase db) {
    }
}
