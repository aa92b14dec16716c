package com.ft.facetalk.main;

/** 我的关注, as the me tab and the office hubs name it: the pages of GuanzhuActivity. */
public class MyAttentionActivity extends GuanzhuActivity {
}
