/*
 * Serializable bean for one accompany entry, plus a generator that builds a fixed sample list from
 * built-in name and drawable tables.
 */
package com.ft.facetalk.model;

import cn.soldafen.nodemediaclient.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccompanyModel implements Serializable {
	
	private int imageSrc;
	private int isFree;
	private int sex;
	private String name;
	private long userId;
	
	/**
	 * These are instance fields, so each AccompanyModel carries its own copy of both tables and
	 * serializes them along with the bean.
	 */
	String[] names= {"Misaya","Madam","Sun","Taotao 1","Taotao 2","Molly","Kristine","Erica","Sophie","Gobly",
			"Mason1","Summer1","Adam1","Erica1","Sophia1","Molly1","Kristin1","Alawn1","Misaya1","Gobly1","Taotao1",
			"Mason2","Summer2","Adam2","Erica2","Sophia2","Molly2","Kristin2","Alawn2","Misaya2","Gobly2","Taotao2"};
	int[] ftImages= {R.drawable.ft_1,R.drawable.ft_2,R.drawable.ft_3,R.drawable.ft_4,
			R.drawable.ft_5,R.drawable.ft_6,R.drawable.ft_7,R.drawable.ft_8,R.drawable.ft_9,
			R.drawable.ft_10,R.drawable.ft_11,R.drawable.ft_12,R.drawable.ft_13,R.drawable.ft_14,
			R.drawable.ft_15,R.drawable.ft_16};
	
	public AccompanyModel() {}

	public int getImageSrc() {
		return imageSrc;
	}
	public void setImageSrc(int imageSrc) {
		this.imageSrc = imageSrc;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	
	public int getSex() {
		return sex;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Builds 15 entries that pair index i with ftImages[i], names[i] and user id 1000000050 + i.
	 * For example, i = 3 gives id 1000000053, drawable ft_4 and the name Taotao 1. isFree and sex
	 * stay 0. The loop bound must stay at or below the 16 entries of ftImages, or the array index
	 * fails.
	 */
	public List<AccompanyModel> getAccompanyModels() {
		List<AccompanyModel> accompanyModels = new ArrayList<>();
		for (int i = 0; i < 15; i++) {
			long userIdTemp = 1000000050 + i;
			AccompanyModel accompanyModel = new AccompanyModel();
			accompanyModel.setImageSrc(ftImages[i]);
			accompanyModel.setUserId(userIdTemp);
			accompanyModel.setName(names[i]);
			accompanyModels.add(accompanyModel);
		}
		return accompanyModels;
	}
}
