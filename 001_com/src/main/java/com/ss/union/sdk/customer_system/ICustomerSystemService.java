package com.ss.union.sdk.customer_system;

/** The game's handle on the customer service system. */
public interface ICustomerSystemService {
}
