/*
 * Extends Retrofit's GsonConverter without changing its behaviour, so response bodies are decoded
 * by whichever Gson instance the constructor is given.
 */
package com.calberen.firebase.converters;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class MyGsonConverter extends GsonConverter {

	public MyGsonConverter(Gson gson) {
		super(gson);
	}

	@Override
	public Object fromBody(TypedInput body, Type type)
			throws ConversionException {
		// Defers entirely to GsonConverter, so the result is exactly what the supplied Gson
		// produces for the requested type.
		return super.fromBody(body, type);
	}


}
