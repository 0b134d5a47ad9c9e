/*
 * Response type with no fields, so parsing fills nothing.
 */
package com.galvivo.net.data;

public class RespAccountAddressDelete {

}
