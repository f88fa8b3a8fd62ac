/*
 * Common actiondata payload for requests, holding hardware type, user, hardware, baby and group
 * ids; initAllId fills most of them from the Task engine before the payload is attached to a
 * Request.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.sdk.phone.core.Task;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable {
    public String  hardwaretype;//硬件类型（听动宝）
    public Integer userid;//用户id
    public Integer hardwareid;//硬件id
    public Integer babyid;//baby id

    public String groupid;//小组id 或 听动宝id [内部赋值]

    @Override
    public String toString() {
        return "BaseActionData{" +
                "hardwaretype='" + hardwaretype + '\'' +
                ", userid=" + userid +
                ", hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                '}';
    }

    /**
     * Reads four of the five ids from the engine; hardwareid is left as it was. toString leaves
     * groupid out.
     */
    public void initAllId(){
        hardwaretype = Task.engine().getBoundHardWareType();
        userid = Task.engine().getCurUserId();
        babyid = Task.engine().getBabyId();
        groupid = Task.engine().getBandubaoDeviceId();
    }

}
