package com.obrilix.homeandschoolteacher.bean;

import java.io.Serializable;

/**
 * A static type entry of a task (TaskPO); no member of it is read by the app.
 */
public class Statictype implements Serializable {
}
