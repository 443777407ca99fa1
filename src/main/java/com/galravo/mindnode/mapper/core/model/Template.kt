package com.galravo.mindnode.mapper.core.model

/**
 * Lists the available templates; Simple is the only constant.
 */
enum class Template {
    Simple
}
