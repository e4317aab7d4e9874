/*
 * Android instrumentation tests that run GoodsDao against the app's database from getContext, each
 * building a new dao over the shared goods field; they print results and assert nothing.
 */
package com.lanterel.cn.dao;

import android.test.AndroidTestCase;

import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.sqlite.MySqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TestGoodsDemo extends AndroidTestCase{

	private MySqliteOpenHelper mySqliteOpenHelper;
	private GoodsDao goodsDao;
	private List<Goods> goods = new ArrayList<Goods>();
	
	public void testGoodsInsert(){
		System.out.println("-------testGoodsInsert-----");
		goodsDao = new GoodsDao(getContext(), goods);
		// Arguments follow Goods(goods_id, img, name, money, leave, qishu), so two rows get
		// goods_id 554 and join_person stays 0.
		goodsDao.insertObject(new Goods(554,"src1", "小米手环1", 122, 12, 2));
		goodsDao.insertObject(new Goods(553,"src2", "小米手环2", 122, 12, 2));
		goodsDao.insertObject(new Goods(554,"src3", "小米手环3", 122, 12, 2));
		goodsDao.insertObject(new Goods(555,"src4", "小米手环4", 122, 12, 2));

	}
	
	public void testGoodsSelect(){
		goodsDao = new GoodsDao(getContext(), goods);
		// The local list shadows the field, yet it is the same field list the dao filled.
		List<Goods> goods = goodsDao.selectObject();

		for (Goods goods2 : goods) {
			System.out.println("=====goods======="+goods2.getGoods_id()+","+goods2.getGoods_img()+","+goods2.getGoods_money()+","+goods2.getGoods_name());
		}
	}
	
public void testGoodsDelete(){
		goodsDao = new GoodsDao(getContext(),goods);
		// Deletion is by goods_id, so rows with goods_id 553 to 555 from testGoodsInsert are not
		// touched by these calls.
		goodsDao.deleteObject(7);
		goodsDao.deleteObject(8);
		goodsDao.deleteObject(9);
		goodsDao.deleteObject(10);
		goodsDao.deleteObject(11);
		goodsDao.deleteObject(12);
		goodsDao.deleteObject(13);
		goodsDao.deleteObject(14);
		goodsDao.deleteObject(15);
		goodsDao.deleteObject(16);
		goodsDao.deleteObject(17);
		goodsDao.deleteObject(18);
	}
}
