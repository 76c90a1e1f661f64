package com.veltenia.ed.domain.response.v15;

import com.veltenia.ed.domain.GeocodeResponse;

/**
 * Reply of the V15 reverse geocode: the same addresses list as the plain geocode reply.
 */
public class GeocodeV15Response extends GeocodeResponse {
}
