/*
 * Around-advice closure for the agree button: when SingleClickEventAspect proceeds, run takes the
 * activity from state[0] and the join point from state[1] and calls
 * ContractActivity.agreeProtocolImpl.
 */
package com.huawei.hinote.login.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AgreeProtocolClosure extends AroundClosure {
    public AgreeProtocolClosure(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContractActivity.agreeProtocolImpl((ContractActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
