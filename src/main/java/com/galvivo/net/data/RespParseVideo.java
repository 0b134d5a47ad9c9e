package com.galvivo.net.data;

/**
 * Empty body: the parse reply carries no fields this code reads.
 */
public class RespParseVideo {

}
