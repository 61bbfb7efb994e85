/*
 * Serializable base type for the data transfer objects that the adapter and remote actions below
 * pass around.
 */
package com.dravilix.mdk.model.dto;

import java.io.Serializable;

public class BaseDTO implements Serializable {

}
