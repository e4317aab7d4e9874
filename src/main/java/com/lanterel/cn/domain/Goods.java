/*
 * Plain data holder for one goods row, with a getter and setter for each of its eight fields and a
 * toString that prints all of them. GoodsDao fills it field by field from cursor columns and reads
 * it back for inserts and join_person updates. The three field constructors differ only in whether
 * they take id and join_person, and any field a constructor skips stays 0 or null.
 */
package com.lanterel.cn.domain;

public class Goods {

	/**
	 * The table's own key, distinct from goods_id: selectObjectByid looks rows up by this value,
	 * while deletes and updates use goods_id.
	 */
	private int id;
	private int goods_id;
	private String goods_img;
	private String goods_name;
	private int goods_money;
	private int leave;
	private int goods_qishu;
	private int join_person;

	public Goods() {
		super();
	}
	

	/**
	 * Leaves id and join_person at 0; insertObject does not write id but does write this
	 * join_person of 0.
	 */
	public Goods(int goods_id, String goods_img, String goods_name,
			int goods_money, int leave, int goods_qishu) {
		super();
		this.goods_id = goods_id;
		this.goods_img = goods_img;
		this.goods_name = goods_name;
		this.goods_money = goods_money;
		this.leave = leave;
		this.goods_qishu = goods_qishu;
	}

	public Goods(int id, int goods_id, String goods_img, String goods_name,
			int goods_money, int leave, int goods_qishu) {
		super();
		this.id = id;
		this.goods_id = goods_id;
		this.goods_img = goods_img;
		this.goods_name = goods_name;
		this.goods_money = goods_money;
		this.leave = leave;
		this.goods_qishu = goods_qishu;
	}

	
	/**
	 * The only constructor that also sets join_person.
	 */
	public Goods(int id, int goods_id, String goods_img, String goods_name,
			int goods_money, int leave, int goods_qishu, int join_person) {
		super();
		this.id = id;
		this.goods_id = goods_id;
		this.goods_img = goods_img;
		this.goods_name = goods_name;
		this.goods_money = goods_money;
		this.leave = leave;
		this.goods_qishu = goods_qishu;
		this.join_person = join_person;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(int goods_money) {
		this.goods_money = goods_money;
	}

	public int getLeave() {
		return leave;
	}

	public void setLeave(int leave) {
		this.leave = leave;
	}

	public int getGoods_qishu() {
		return goods_qishu;
	}

	public void setGoods_qishu(int goods_qishu) {
		this.goods_qishu = goods_qishu;
	}

	
	public int getJoin_person() {
		return join_person;
	}


	public void setJoin_person(int join_person) {
		this.join_person = join_person;
	}


	@Override
	public String toString() {
		return "Goods [id=" + id + ", goods_id=" + goods_id + ", goods_img="
				+ goods_img + ", goods_name=" + goods_name + ", goods_money="
				+ goods_money + ", leave=" + leave + ", goods_qishu="
				+ goods_qishu + ", join_person=" + join_person + "]";
	}
}
