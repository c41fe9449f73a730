package com.wellebex.medclientengine.handler;

/**
 * The base of the request callbacks: a subclass marks one method with InjectHttpOk and one with
 * InjectHttpErr, each taking the ResponseEntity.
 */
public abstract class JsonResultHandler {
}
