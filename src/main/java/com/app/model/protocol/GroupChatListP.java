package com.app.model.protocol;

public class GroupChatListP extends BaseProtocol {
}
