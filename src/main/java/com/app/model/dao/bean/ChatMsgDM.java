package com.app.model.dao.bean;

/**
 * A one-to-one chat message as the chat database stores it.
 */
public class ChatMsgDM {
}
