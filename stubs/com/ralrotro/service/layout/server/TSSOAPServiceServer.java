package com.ralrotro.service.layout.server;

/**
 * STAND-IN for the SOAP endpoint of the layout server. Axis's RPC provider calls
 * {@link #runRemote} for the "runRemote" operation of the service deployed under this class's
 * name. Axis reads this class's bytecode for parameter names, which it can do only for classes
 * without invokedynamic: keep string concatenation and lambdas out of it.
 */
public class TSSOAPServiceServer {

    /**
     * Runs the named service on an encoded input.
     *
     * @param serviceName The full class name of the service.
     * @param inputDataString The encoded input data.
     * @return The encoded output data.
     */
    public String runRemote(String serviceName, String inputDataString) {
        return TSLayoutServer.run(serviceName, inputDataString);
    }
}
