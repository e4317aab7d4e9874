/*
 * Opens the local SQLite database for the cart and creates its goods table when the database is
 * first made.
 */
package com.lanterel.cn.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {
	private static String name="kaixincart.db";//数据库名称
	private static int version=1;//数据库版本
	public MySqliteOpenHelper(Context context) {
		// The name and version fixed above pick the database file; a null factory means the
		// default cursor type is used.
		super(context, name, null, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("-----创建表------");
		db.execSQL("CREATE TABLE goods(id integer primary key autoincrement,goods_qishu integer,goods_name varchar(255),goods_money integer,goods_img varchar(255),goods_id integer,leave integer,join_person integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
