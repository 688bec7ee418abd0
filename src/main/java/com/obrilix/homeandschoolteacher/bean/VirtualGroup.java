package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.homeandschoolteacher.bean.Group;

/**
 * 虚拟班群
 */
public class VirtualGroup extends Group {
}
