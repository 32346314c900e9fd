/*
 * Singleton that implements the customer service interface; callers only get it through that
 * interface type.
 */
package com.ss.union.sdk.customer_system;

public class CustomerSystemManager implements ICustomerSystemService {
    private static final CustomerSystemManager INSTANCE = new CustomerSystemManager();

    public static ICustomerSystemService getInstance() {
        return INSTANCE;
    }
}
