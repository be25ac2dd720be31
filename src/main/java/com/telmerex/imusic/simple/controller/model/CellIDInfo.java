/*
 * Public fields describing a mobile cell: integer cell and area codes, and string country, network
 * and radio type.
 */
package com.telmerex.imusic.simple.controller.model;

/**
 * 
 * @description CellIDInfo信息类
 *
 */
public class CellIDInfo
{
    public int cellId;
    public int locationAreaCode;
    /**
     * 申明这三个属性为String类型
     */
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public String radioType;

}
