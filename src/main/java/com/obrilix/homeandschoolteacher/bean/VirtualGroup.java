package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.teapar.entity.teacher.Group;

/**
 * 虚拟班群
 */
public class VirtualGroup extends Group {
}
