/*
 * Dynamic feed entry with an avatar and a sex icon, a name, a time label, a numeric sex value,
 * signature text and an image array, plus a generator that produces sample entries.
 */
package com.ft.facetalk.testmodeldata;

import cn.soldafen.nodemediaclient.R;

import java.util.ArrayList;
import java.util.Random;

public class MyDynamicModel {

	private int nameIcon;
	private int sexIcon;
	private String name;
	private String lastTime;
	private int sex;
	private String qianName;
	/**
	 * Holds the array passed to setImages rather than a copy; generated entries get a two-element
	 * array.
	 */
	private int[] images;
	
	
	public int getNameIcon() {
		return nameIcon;
	}

	public void setNameIcon(int nameIcon) {
		this.nameIcon = nameIcon;
	}

	public int getSexIcon() {
		return sexIcon;
	}

	public void setSexIcon(int sexIcon) {
		this.sexIcon = sexIcon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getQianName() {
		return qianName;
	}

	public void setQianName(String qianName) {
		this.qianName = qianName;
	}

	public int[] getImages() {
		return images;
	}

	public void setImages(int[] images) {
		this.images = images;
	}

	int[] ftImages = { R.drawable.ft_1, R.drawable.ft_2, R.drawable.ft_3,
			R.drawable.ft_4, R.drawable.ft_5, R.drawable.ft_6, R.drawable.ft_7,
			R.drawable.ft_8, R.drawable.ft_9, R.drawable.ft_10, R.drawable.ft_11,
			R.drawable.ft_12, R.drawable.ft_13, R.drawable.ft_14,
			R.drawable.ft_15, R.drawable.ft_16 };
	/**
	 * Eleven labels, so lastTime indices run from 0 to 10.
	 */
	String[] lastTimes={"1小时前","2天前","昨天","前天","上周","今天","上月","1天前","4天前","3天前","本周"};

	/**
	 * Returns 15 entries that differ only in lastTime and images; the name, the sex value 23, the
	 * signature and both icons are the same fixed values in each.
	 */
	public ArrayList<MyDynamicModel> getmDynamicModels() {

		ArrayList<MyDynamicModel> dynamicModels=new ArrayList<MyDynamicModel>();
		for (int i = 0; i < 15; i++) {
			Random rad=new Random();
			MyDynamicModel dynamicModel=new MyDynamicModel();
			int index=rad.nextInt(lastTimes.length);
			dynamicModel.setLastTime(lastTimes[index]);
			dynamicModel.setName("Erica");
			dynamicModel.setSex(23);
			dynamicModel.setQianName("I will greet this day with love in my heart");
			dynamicModel.setNameIcon(R.drawable.ft_1);
			dynamicModel.setSexIcon(R.drawable.ft_lady);
			// The two indices are drawn independently from 0 to 15, so both images can be the same
			// drawable, for example when both draws give 4.
			int[] ftImagesTemp=new int[2];
			int index1=rad.nextInt(ftImages.length);
			int index2=rad.nextInt(ftImages.length);
			ftImagesTemp[0]=ftImages[index1];
			ftImagesTemp[1]=ftImages[index2];
			dynamicModel.setImages(ftImagesTemp);
			dynamicModels.add(dynamicModel);
		}
		return dynamicModels;
	}
}
