/*
 * One-step action: takes an object, possibly null, and returns a result object.
 */
package com.or.common;

/***
 * 一个动作,传入数据,返回结果
 */
public interface IDataAction {
    Object actionExecute(Object obj);
}
