// Plain stand-in for the Amazon In-App Purchasing API's ProductDataResponse (IAP v2); the caller
// only implements the listener method that receives it and never asks for product data.
package com.amazon.device.iap.model;

/**
 * Empty; Amazon's carries status and product data.
 */
public class ProductDataResponse {
}
