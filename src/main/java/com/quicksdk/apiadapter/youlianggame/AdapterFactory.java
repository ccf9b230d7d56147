/*
 * Gives the host framework one entry point to this channel's adapters. Each `adt` method returns
 * the `getInstance()` result of its adapter class, so repeated calls share state such as the order
 * that `PayAdapter` keeps.
 */
package com.quicksdk.apiadapter.youlianggame;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;

public class AdapterFactory
        implements IAdapterFactory
{

    @Override
    public IActivityAdapter adtActivity()
    {
        return ActivityAdapter.getInstance();
    }

    @Override
    public IExtendAdapter adtExtend()
    {
        return ExtendAdapter.getInstance();
    }

    @Override
    public IPayAdapter adtPay()
    {
        return PayAdapter.getInstance();
    }

    @Override
    public ISdkAdapter adtSdk()
    {
        return SdkAdapter.getInstance();
    }

    @Override
    public IUserAdapter adtUser()
    {
        return UserAdapter.getInstance();
    }

}
