/*
 * Stand-in for com.tmax.eai.channelbc.deploy.ChannelDeployNotifier (the EAI channel binding
 * component, told when an XML message definition is deployed). The channel engine is not here:
 * the stand-in keeps the last deployed key (inst, appl, kind, tx).
 */
package com.tmax.eai.channelbc.deploy;

public class ChannelDeployNotifier {

    private static final ChannelDeployNotifier INSTANCE = new ChannelDeployNotifier();

    private volatile String[] lastDeployed;

    public static ChannelDeployNotifier getInstance() {
        return INSTANCE;
    }

    public void deployOccurred(String[] key) {
        lastDeployed = key;
    }
}
