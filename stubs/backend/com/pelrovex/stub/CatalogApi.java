package com.pelrovex.stub;

/**
 * The stand-in's catalogue: cities.
 */
class CatalogApi {

	static void register(Backend backend) {
		backend.on("juocity", params -> Backend.nonEmpty(backend.table("cities")));
	}
}
