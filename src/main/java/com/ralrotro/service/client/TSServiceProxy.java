package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionDescription;

import java.lang.reflect.InvocationTargetException;

/**
 * Proxy for running services either directly or on various servers.
 *
 * <p>The service type selects how the service is run: {@link #DIRECT direct}
 * runs the service class in this process, {@link #SOAP soap} sends the
 * encoded input to an <i>AxisEngine</i>-based server using SOAP, and
 * {@link #SERVLET servlet} sends it to a <i>servlet</i>-based server over HTTP.
 *
 * <p>For the remote types the proxy encodes and sends the input to the
 * server, receives the encoded output and decodes it into the given output
 * data.
 */
public class TSServiceProxy {

    /**
     * Defines the service type as direct.
     */
    public static final String DIRECT = "direct";

    /**
     * Defines the service type as an <i>AxisEngine</i>-based server.
     */
    public static final String SOAP = "soap";

    /**
     * Defines the service type as an <i>servlet</i>-based server.
     */
    public static final String SERVLET = "servlet";

    /**
     * Internal proxy that handles the selected service type.
     */
    private TSIServiceProxy proxy = null;

    /**
     * Name of the service.
     */
    private TSServiceName serviceName;


    /**
     * Direct service proxy type created.
     */
    private static String directProxyClassName = "com.ralrotro.service.client.TSIDirectServiceProxy";


    /**
     * SOAP service proxy type created.
     */
    private static String soapProxyClassName = "com.ralrotro.service.client.TSIAxisServiceProxy";


    /**
     * Servlet service proxy type created.
     */
    private static String servletProxyClassName = "com.ralrotro.service.client.TSIServletServiceProxy";

    /**
     * Server class type of a corresponding service type.
     */
    private String serverClass = null;

    /**
     * Default value of the serverClass field.
     */
    static String defaultServerClass = "TSSOAPServiceServer";

    /**
     * Constructs proxy for the running service.
     * 
     * @param serviceName Name of the service for which the client instance of
     * <code>TSService</code> is needed.
     * @param serviceType The type of the proxy to be used.  May be one
     * of {@link #DIRECT direct}, {@link #SOAP soap} and {@link #SERVLET servlet}.
     * @param urlString The URL of the server to connect to to run the service
     * instance of this service proxy.
     * @throws TSServiceException If the proxy could not be created.
     */
    protected TSServiceProxy( TSServiceName serviceName,
        String serviceType,
        String urlString ) throws TSServiceException {
        this.serviceName = serviceName;

        TSSystem.println( "TSServiceProxy debug: Starting constructor execution with arguments: \n   " +
            serviceName + ",\n   " +
            serviceType + ",\n   " +
            urlString, 3 );

        try {
            // The type match ignores case, so "SOAP" and "Soap" both select the Axis proxy.
            if( serviceType.equalsIgnoreCase( DIRECT ) ) {
                // Only the direct proxy is created reflectively by name, through its constructor
                // that takes a TSServiceName. The remote proxies are constructed directly.
                TSSystem.useReflection( directProxyClassName );
                TSSystem.checkReflection( directProxyClassName );
                // Any exception thrown by the direct proxy's constructor, including its own
                // TSServiceException, arrives wrapped in InvocationTargetException and is handled
                // below.
                proxy = (TSIServiceProxy)Class.forName( directProxyClassName )
                .getConstructor( new Class[]{ TSServiceName.class } )
                .newInstance( new Object[]{ serviceName } );

                TSSystem.println( "TSServiceProxy debug: Allocated internal service proxy class " +
                    directProxyClassName + ".", 3 );
            }
            else
                if( serviceType.equalsIgnoreCase( SOAP ) ) {
                    // urlString is used only by the remote proxies; the direct type ignores it.
                    // The server class is read once here while serverClass is still null, so the
                    // Axis proxy receives defaultServerClass. A later setServerClass on this
                    // object passes its value on to the proxy already built.
                    proxy = new TSIAxisServiceProxy( serviceName, urlString );

                    // Set server class type.
                    ((TSIAxisServiceProxy)proxy).setServerClass( getServerClass() );
                    TSSystem.println( "TSServiceProxy debug: Allocated internal service proxy class " +
                        soapProxyClassName + ".", 3 );
                }
                else
                    if( serviceType.equalsIgnoreCase( SERVLET ) ) {
                        proxy = new TSIServletServiceProxy( serviceName, urlString );

                        TSSystem.println( "TSServiceProxy debug: Allocated internal service proxy class " +
                            servletProxyClassName + ".", 3 );
                    }
                    else {
                        TSSystem.println( "TSServiceProxy debug: Did NOT allocate internal " +
                            "service proxy class due to invalid service type. Exception will be thrown.", 
                            3 );
                        // This exception is caught by the last catch below and rethrown unchanged.
                        throw( new TSServiceException( "Invalid service type." ) );
                    }
        }
        catch( InstantiationException ex ) {
          throw( new TSServiceException( 80, ex.getMessage() ) );
        }
        catch( IllegalAccessException ex ) {
          throw( new TSServiceException( 80, ex.getMessage() ) );
        }
        catch( ClassNotFoundException ex ) {
          throw( new TSServiceException( 80, ex.getMessage() ) );
        }
        catch( NoSuchMethodException ex ) {
          throw( new TSServiceException( 80, ex.getMessage() ) );
        }
        catch( InvocationTargetException ex ) {
            // For the direct type only, a failure inside the proxy constructor is reported as code
            // 82 with a setup hint. The underlying cause, including any code it carried, is
            // dropped.
            if( serviceType.equalsIgnoreCase( DIRECT )) {
              throw( new TSServiceException( 82, 
                "Invalid setup: your CLASSPATH is missing some jar files. " +
                "Check the configuration guide for detailed instructions." ) );
            }
            throw( new TSServiceException( 80, ex.getMessage() ) );
        }
        catch( TSServiceException ex ) {
          // This is rethrown as is, so the invalid-type error and the remote proxies' own
          // exceptions, such as code 81 for a malformed URL, keep their codes.
          throw( ex );
        }
    }

    /** Returns the description of the service in non-XML text format.
     ** @return The description of the service in non-XML text format.
     **/
    public String getTextDescription() {
        return proxy.getTextDescription();
    }

    /** Returns the description for the service's input.
     *  @return The description for the service's input.
     */
    public TSOptionDescription getInputDescription() {
        return proxy.getInputDescription();
    }

    /** Returns the description for the service's output.
     *  @return The description for the service's output.
     */
    public TSOptionDescription getOutputDescription() {
        return proxy.getOutputDescription();
    }

    /** Runs a proxy service.
     *
     *  @param input  The structure containing the input data (configured by
     *                {@link #getInputDescription getInputDescription}).
     *  @param output The structure to contain the output data (configured by
     *                {@link #getOutputDescription getOutputDescription}).
     *
     *  @throws TSServiceException If something goes wrong that could be
     *                             reported.
     */
    public void run( TSServiceInputData input, TSServiceOutputData output )
                                          throws TSServiceException {
        // The service can also report failure through the output. A non-zero "errorCode" there is
        // turned into a TSServiceException after the output has been filled, so the caller's
        // output object still holds whatever the service wrote.
        proxy.run( input, output );
        int errorCode = output.getValueAsInteger( null, "errorCode" );
        if ( errorCode != 0 )
          throw( new TSServiceException( errorCode ) );
    }


    /**
     * Gets the name of the service.
     *
     * @return Name of the service.
     */
    public TSServiceName getServiceName() {
        return serviceName;
    }

    /**
     * Sets the server class type of a corresponding service type for SOAP only.
     *
     * @param serverClass Server class type for SOAP calling proxy.
     */
    public void setServerClass( String serverClass) {
        this.serverClass = serverClass;
        if( proxy instanceof TSIAxisServiceProxy )
            ((TSIAxisServiceProxy)proxy).setServerClass( getServerClass() );
    }

    /**
     * Gets the value of the serverClass field.
     *
     * @return a value specified for the server class of a SOAP calling proxy
     * or a default one if no proper server class has been specified.
     */
    public String getServerClass() {
        // Only null counts as unset. An empty string is returned as is rather than replaced by the
        // default.
        if(serverClass == null) {
            return defaultServerClass;
        }
        else {
            return serverClass;
        }
    }
}
