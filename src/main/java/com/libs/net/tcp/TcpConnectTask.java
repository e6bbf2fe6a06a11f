package com.libs.net.tcp;

public class TcpConnectTask {
}
