/*
 * Plain bean of fifteen string fields in three groups with suffixes 01, 02 and 03, each field with
 * its own getter and setter and no logic between them.
 */
package com.belrero.cst.model;

/**
 * Nothing ties the three groups together: a value set under suffix 02 is never copied to or
 * checked against 01 or 03, so keeping the groups consistent is up to callers.
 */
public class Home {
	/**
	 * Every field starts null, and each getter returns null until its setter runs.
	 */
	private String adv01;
	private String adv02;
	private String adv03;
	private String shop01;
	private String title01;
	private String subTitle01;
	private String title02;
	private String subTitle02;
	private String title03;
	/**
	 * shop02 and shop03 are declared after title03, and their accessors also sit out of order, but
	 * each accessor reads or writes only the field with its own exact name.
	 */
	private String shop02;
	private String shop03;
	private String subTitle03;
	private String url01;
	private String url02;
	private String url03;
	
	
	public String getAdv01() {
		return adv01;
	}
	public void setAdv01(String adv01) {
		this.adv01 = adv01;
	}
	public String getAdv02() {
		return adv02;
	}
	public void setAdv02(String adv02) {
		this.adv02 = adv02;
	}
	public String getAdv03() {
		return adv03;
	}
	public void setAdv03(String adv03) {
		this.adv03 = adv03;
	}
	public String getShop01() {
		return shop01;
	}
	public void setShop01(String shop01) {
		this.shop01 = shop01;
	}
	public String getTitle01() {
		return title01;
	}
	public void setTitle01(String title01) {
		this.title01 = title01;
	}
	public String getSubTitle01() {
		return subTitle01;
	}
	public void setSubTitle01(String subTitle01) {
		this.subTitle01 = subTitle01;
	}
	public String getTitle02() {
		return title02;
	}
	public void setTitle02(String title02) {
		this.title02 = title02;
	}
	public String getSubTitle02() {
		return subTitle02;
	}
	public void setSubTitle02(String subTitle02) {
		this.subTitle02 = subTitle02;
	}
	public String getShop03() {
		return shop03;
	}
	public void setShop03(String shop03) {
		this.shop03 = shop03;
	}
	public String getTitle03() {
		return title03;
	}
	public void setTitle03(String title03) {
		this.title03 = title03;
	}
	public String getSubTitle03() {
		return subTitle03;
	}
	public void setSubTitle03(String subTitle03) {
		this.subTitle03 = subTitle03;
	}
	public String getUrl01() {
		return url01;
	}
	public void setUrl01(String url01) {
		this.url01 = url01;
	}
	public String getUrl02() {
		return url02;
	}
	/**
	 * getShop02 and setShop02 sit between getUrl02 and setUrl02, so when editing accessors, match
	 * them by name rather than by position.
	 */
	public String getShop02() {
		return shop02;
	}
	public void setShop02(String shop02) {
		this.shop02 = shop02;
	}
	public void setUrl02(String url02) {
		this.url02 = url02;
	}
	public String getUrl03() {
		return url03;
	}
	public void setUrl03(String url03) {
		this.url03 = url03;
	}
	
	
}
