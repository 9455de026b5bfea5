/*
 * Response wrapper carrying one live room entity in liveRoomDto.
 */
package com.dradator.sqseller.live.models;

public class LiveDetailModel {
    public InteractiveLiveEntity liveRoomDto;
}
