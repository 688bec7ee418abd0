package com.obrilix.homeandschoolteacher.bean;

/**
 * Base of the service answer beans (SuperBean).
 */
public class Baseservice {
}
