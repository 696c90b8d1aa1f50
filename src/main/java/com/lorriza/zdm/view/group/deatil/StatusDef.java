/*
 * Source-retained annotation holding the int group status constants 0 to 3; applyDefaultStatus
 * compares groupStatus against STATE_NONE.
 */
package com.lorriza.zdm.view.group.deatil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**************************************************
 * 描    述：拼团状态
 **************************************************
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatusDef {
    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_ACTIVE = 2;
    int STATE_DONE = 3;
}
