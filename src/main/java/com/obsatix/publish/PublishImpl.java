package com.obsatix.publish;

/**
 * The Google Play channel.
 */
public class PublishImpl implements IPublishChannel
{
    @Override
    public String getPublishChannel()
    {
        return "tl_gp";
    }
}
