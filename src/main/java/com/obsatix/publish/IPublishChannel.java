package com.obsatix.publish;

/**
 * The publish channel this build is made for.
 */
public interface IPublishChannel
{
    String getPublishChannel();
}
