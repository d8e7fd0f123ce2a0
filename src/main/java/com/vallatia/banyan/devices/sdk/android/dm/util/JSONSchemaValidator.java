package com.vallatia.banyan.devices.sdk.android.dm.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.vallatia.banyan.devices.sdk.android.dm.exception.PIKSException;

import java.io.IOException;


/**
 * Json Schema Validator, checks the String representation of a JsonSchema against the downloaded
 * JsonSchema previously from a manifest.
 */
public final class JSONSchemaValidator {

    static {
        // Runs on first use, before any static method. validate takes the schema first and the document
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
    static void __scpClassInit() {}

    /**
     * Validates the string representation of the json based on the given schema.
     *
     * @param jsonToValidate string document that will be validated.
     * @param schemaFile     String representation of the JSONSchema.
     * @return True if the string document follows the schema.
     * @throws PIKSException It is thrown when there are any failure on the validation of the
     *                       string document based on the JSON Schema.
     */
    public static boolean validate(final String schemaFile,
            final String jsonToValidate)
            throws PIKSException {
        try {
            JsonNode schema = JsonLoader.fromString(schemaFile);
            JsonNode document = JsonLoader.fromString(jsonToValidate);
            ProcessingReport report = JsonSchemaFactory.byDefault().getJsonSchema(schema)
                    .validate(document);
            if (!report.isSuccess()) {
                processValidationError(report);
            }
            return true;
        } catch (IOException | ProcessingException e) {
            throw new PIKSException(e.getMessage(), PIKSException.INVALID_MANIFEST, null, null);
        }
    }

    /**
     * It extracts the message that goes along with the JSON schema validation and creates an
     * exception with the error received.
     *
     * @param report object with the data of the validation.
     * @throws PIKSException Thrown since the validation process has failed.
     */
    private static void processValidationError(final ProcessingReport report)
            throws PIKSException {
        StringBuilder message = new StringBuilder();
        for (ProcessingMessage processingMessage : report) {
            if (message.length() > 0) {
                message.append("; ");
            }
            message.append(processingMessage.getMessage());
        }
        throw new PIKSException(message.toString(), PIKSException.INVALID_MANIFEST, null, null);
    }
}
