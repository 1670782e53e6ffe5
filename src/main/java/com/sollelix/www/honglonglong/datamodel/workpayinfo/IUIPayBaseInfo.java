package com.sollelix.www.honglonglong.datamodel.workpayinfo;

/**
 * UI自己需要定制，设计统一类
 */
public interface IUIPayBaseInfo {
}
