package com.galdelin.htx.bean;

/**
 * 优惠条目（无字段被读取）
 */
public class SaleBean {
}
