package com.lanlevio.platfrom.verify;

/** A product of a product query (no query is made in this app). */
public class NTProductQueryResult {
}
