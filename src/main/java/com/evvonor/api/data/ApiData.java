/*
 * Serializable root type that interface data objects extend.
 */
package com.evvonor.api.data;

import java.io.Serializable;

/**
 * 接口数据对象的基类
 */
public class ApiData implements Serializable {

	private static final long serialVersionUID = -4319526245839014782L;
}
