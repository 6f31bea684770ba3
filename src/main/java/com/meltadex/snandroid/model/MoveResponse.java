package com.meltadex.snandroid.model;

/**
 * Answer type of document/{id}/move; its content is never read.
 */
public class MoveResponse {
}
