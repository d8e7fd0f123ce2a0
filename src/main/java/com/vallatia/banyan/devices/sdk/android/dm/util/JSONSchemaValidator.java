package com.vallatia.banyan.devices.sdk.android.dm.util;

import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

/**
 * Json Schema Validator, checks the String representation of a JsonSchema against the downloaded
 * JsonSchema previously from a manifest.
 */
public final class JSONSchemaValidator {

    static {
        // Runs on first use, before any static method. The native library must already be loaded,
        // or this throws UnsatisfiedLinkError. validate takes the schema first and the document
        // second. Both are String, so swapped arguments still compile.
        __scpClassInit();
    }

    /**
     * No public constructor.
     */
    private JSONSchemaValidator() {
    }

    /**
     * Native class initialization.
     */
    static native void __scpClassInit();

    /**
     * Validates the string representation of the json based on the given schema.
     *
     * @param jsonToValidate string document that will be validated.
     * @param schemaFile     String representation of the JSONSchema.
     * @return True if the string document follows the schema.
     * @throws PIKSException It is thrown when there are any failure on the validation of the
     *                       string document based on the JSON Schema.
     */
    public static native boolean validate(final String schemaFile,
            final String jsonToValidate)
            throws PIKSException;

    /**
     * It extracts the message that goes along with the JSON schema validation and creates an
     * exception with the error received.
     *
     * @param report object with the data of the validation.
     * @throws PIKSException Thrown since the validation process has failed.
     */
    private static native void processValidationError(final ProcessingReport report)
            throws PIKSException;
}
