package com.galvivo.net.data;

/**
 * Empty body: the order detail reply carries no fields this code reads.
 */
public class RespOrderDetail {

}
