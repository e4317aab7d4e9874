/*
 * Reads and writes the goods table through MySqliteOpenHelper, opening a writable database in each
 * method and passing values as bound ? arguments. selectObject puts its rows into the list given
 * to the constructor, so that list is shared with the caller. Deletes and join_person updates
 * match on goods_id, while selectObjectByid matches on the id column.
 */
package com.lanterel.cn.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.sqlite.MySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsDao {

	private MySqliteOpenHelper mySqliteOpenHelper;
	private List<Goods> goodsList = new ArrayList<Goods>();

	// 构造方法
	public GoodsDao(Context context, List<Goods> goodsList) {
		// Replaces the empty default list, so results go into the caller's list, and a null list
		// makes selectObject throw on its first row.
		this.goodsList = goodsList;
		this.mySqliteOpenHelper = new MySqliteOpenHelper(
				context);
	}

	public void insertObject(Goods goods) {
		SQLiteDatabase db = mySqliteOpenHelper.getWritableDatabase();
		// The id column is not supplied here, and the seven values bind in the order of the column
		// list.
		db.execSQL(
				"insert into goods(goods_qishu,goods_name,goods_money,goods_img,goods_id,leave,join_person) values(?,?,?,?,?,?,?)",
				new Object[] { goods.getGoods_qishu(), goods.getGoods_name(),
						goods.getGoods_money(), goods.getGoods_img(),
						goods.getGoods_id(), goods.getLeave(), goods.getJoin_person() });
		System.out.println("------插入数据库ok---------");
	}

	// 查询所有商品
	public List<Goods> selectObject() {
		SQLiteDatabase db = mySqliteOpenHelper.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select id,goods_qishu,goods_name,goods_money,goods_img,goods_id,leave,join_person from goods",
				null);
		// Appends rather than clears, so calling this twice on one dao leaves every row in the
		// list twice.
		while (c.moveToNext()) {
			Goods goods = new Goods();
			int id = c.getInt(c.getColumnIndex("id"));
			int goods_qishu = c.getInt(c.getColumnIndex("goods_qishu"));
			int goods_money = c.getInt(c.getColumnIndex("goods_money"));
			String goods_img = c.getString(c.getColumnIndex("goods_img"));
			String goods_name = c.getString(c.getColumnIndex("goods_name"));
			int goods_id = c.getInt(c.getColumnIndex("goods_id"));
			int leave = c.getInt(c.getColumnIndex("leave"));
			int join_person = c.getInt(c.getColumnIndex("join_person"));
			goods.setId(id);
			goods.setGoods_qishu(goods_qishu);
			goods.setGoods_money(goods_money);
			goods.setGoods_img(goods_img);
			goods.setGoods_name(goods_name);
			goods.setGoods_id(goods_id);
			goods.setLeave(leave);
			goods.setJoin_person(join_person);
			goodsList.add(goods);
		}
		c.close();
		return goodsList;
	}

	public void deleteObject(Integer id) {
		SQLiteDatabase db = mySqliteOpenHelper.getWritableDatabase();
		// Matches goods_id, not id, so every row that shares that goods_id is removed.
		db.execSQL("delete from goods where goods_id=?", new Object[] { id });
	}

	// 根据id查询商品
	public Goods selectObjectByid(String id) {
		SQLiteDatabase db = mySqliteOpenHelper.getWritableDatabase();
		// This query leaves out join_person, so the returned Goods keeps join_person at 0.
		Cursor c = db
				.rawQuery(
						"select id,goods_qishu,goods_name,goods_money,goods_img,goods_id,leave from goods where id=?",
						new String[] { id });
		// Created before the loop, so with no matching row a Goods with default fields is returned
		// instead of null, and if several rows match, the last one wins.
		Goods goods = new Goods();
		while (c.moveToNext()) {
			int id1 = c.getInt(c.getColumnIndex("id"));
			int goods_qishu = c.getInt(c.getColumnIndex("goods_qishu"));
			int goods_money = c.getInt(c.getColumnIndex("goods_money"));
			String goods_img = c.getString(c.getColumnIndex("goods_img"));
			String goods_name = c.getString(c.getColumnIndex("goods_name"));
			int goods_id = c.getInt(c.getColumnIndex("goods_id"));
			int leave = c.getInt(c.getColumnIndex("leave"));
			goods.setId(id1);
			goods.setGoods_qishu(goods_qishu);
			goods.setGoods_money(goods_money);
			goods.setGoods_img(goods_img);
			goods.setGoods_name(goods_name);
			goods.setGoods_id(goods_id);
			goods.setLeave(leave);
		}
		c.close();
		return goods;
	}
	
	// 更新商品的参与人数
	public void updateJoinPerson(Goods goods,int goods_id) {
		SQLiteDatabase db = mySqliteOpenHelper.getWritableDatabase();
		// Only join_person is taken from goods; the row is chosen by the goods_id argument, which
		// may differ from goods.getGoods_id().
		db.execSQL("update goods set join_person=? where goods_id=?", new Object[] { goods.getJoin_person() ,goods_id });
	}

}
