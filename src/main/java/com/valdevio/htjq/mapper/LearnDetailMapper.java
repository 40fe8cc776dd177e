package com.valdevio.htjq.mapper;

/**
 * The payload of LearnDetailResponse; nothing reads a member of it.
 */
public class LearnDetailMapper {
}
