/*
 * Chat log entry holding two drawable resource ids and four display strings, with a generator that
 * builds sample entries by drawing each field at random from fixed arrays.
 */
package com.ft.facetalk.testmodeldata;

import cn.soldafen.nodemediaclient.R;

import java.util.ArrayList;
import java.util.Random;

public class MyChatLogModel {
	private int nameIcon;
	private int sexIcon;
	private String name;
	private String lastTime;
	private String minute;
	private String integral;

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

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * The sample arrays are instance fields, so every entry, including each one the generator
	 * creates, allocates its own copies.
	 */
	int[] ftImages = { R.drawable.ft_1, R.drawable.ft_2, R.drawable.ft_3,
			R.drawable.ft_4, R.drawable.ft_5, R.drawable.ft_6, R.drawable.ft_7,
			R.drawable.ft_8, R.drawable.ft_9, R.drawable.ft_10, R.drawable.ft_11,
			R.drawable.ft_12, R.drawable.ft_13, R.drawable.ft_14,
			R.drawable.ft_15, R.drawable.ft_16 };
	
	int[] sexIcons = { R.drawable.ft_lady,R.drawable.ft_gentleman };
	String[] names = { "Mason", "Summer", "Adam", "Erica", "Sophia", "Molly",
			"Kristin", "Alawn", "Misaya", "Gobly", "Taotao" };
	/**
	 * The three string arrays each hold eleven entries but are indexed independently, so an
	 * entry's time, duration and points are unrelated to its name.
	 */
	String[] lastTimes={"1小时前","2天前","昨天","前天","上周","今天","上月","1天前","4天前","3天前","本周"};
	String[] minutes={"40分钟","10分钟","20分钟","30分钟","50分钟","45分钟","90分钟","70分钟","80分钟","35分钟","65分钟"};
	String[] integrals={"+200积分","-1500金币","+400积分","+700积分","+900积分","+600积分","-2300金币","-3000金币","-2000金币","-500金币","-1000金币"};
	
	/**
	 * Returns 15 new entries; nextInt(length) gives an index from 0 to length-1, for example 0 to
	 * 15 for the sixteen images and 0 or 1 for the two sex icons. Entries can repeat.
	 */
	public ArrayList<MyChatLogModel> getmChatLogModels() {

		ArrayList<MyChatLogModel> chatLogModels=new ArrayList<MyChatLogModel>();
		for (int i = 0; i < 15; i++) {
			MyChatLogModel chatLogModel=new MyChatLogModel();
			// A fresh Random is created for each entry, and that entry's six draws all come from
			// it.
			Random rad=new Random();
			int index=rad.nextInt(ftImages.length);
			chatLogModel.setNameIcon(ftImages[index]);
			index=rad.nextInt(sexIcons.length);
			chatLogModel.setSexIcon(sexIcons[index]);
			index=rad.nextInt(names.length);
			chatLogModel.setName(names[index]);
			index=rad.nextInt(lastTimes.length);
			chatLogModel.setLastTime(lastTimes[index]);
			index=rad.nextInt(minutes.length);
			chatLogModel.setMinute(minutes[index]);
			index=rad.nextInt(integrals.length);
			chatLogModel.setIntegral(integrals[index]);
			chatLogModels.add(chatLogModel);
		}
		return chatLogModels;
	}
}
