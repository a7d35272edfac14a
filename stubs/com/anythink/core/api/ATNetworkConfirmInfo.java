package com.anythink.core.api;

/**
 * Stand-in for the ad SDK's download-confirm details; this stand-in never asks for a confirm.
 */
public class ATNetworkConfirmInfo {
}
